/*
 * On startup, the CommandLineRunner bean adds two notes through NoteService and prints a search
 * run with a default SearchInfo. main then passes the exit code of the closed context to
 * System.exit, so the process ends once the runner has finished. Mappers are scanned from the
 * example mapper package.
 */
package com.calnotor.msboot.example;

import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.example.entity.Note;
import com.calnotor.msboot.example.service.NoteService;
import com.calnotor.msboot.portal.config.PortalConfig;
import com.calnotor.msboot.remote.annotation.RemoteServiceScan;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * 示例: 通过列表服务新增两条记录, 检索并打印分页结果后退出
 */
@SpringBootApplication
@Import(PortalConfig.class)
@RemoteServiceScan
@MapperScan("com.calnotor.msboot.example.mapper")
public class ExampleApplication {

    public static void main(String[] args) {
        // SpringApplication.exit closes the context and returns its exit code.
        System.exit(SpringApplication.exit(SpringApplication.run(ExampleApplication.class, args)));
    }

    @Bean
    CommandLineRunner roundTrip(NoteService noteService) {
        return args -> {
            noteService.add(new Note("first note"));
            noteService.add(new Note("second note"));
            System.out.println(">> " + noteService.search(new SearchInfo()));
        };
    }
}
