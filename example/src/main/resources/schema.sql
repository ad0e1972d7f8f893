drop table if exists example_note;
create table example_note (id bigint auto_increment primary key, title varchar(100), createtime datetime);
