/*
 * Mapper for Note rows, found by ExampleApplication's mapper scan.
 */
package com.calnotor.msboot.example.mapper;

import com.calnotor.msboot.data.mybatis.PlusMapper;
import com.calnotor.msboot.example.entity.Note;

public interface NoteMapper extends PlusMapper<Note> {
}
