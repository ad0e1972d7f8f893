drop table if exists demo_goods;
create table demo_goods (id bigint auto_increment primary key, name varchar(50), qty int, shopid varchar(20), splitcode varchar(20),
    entid varchar(20), creator varchar(20), createtime datetime, modifier varchar(20), modifytime datetime);
drop table if exists demo_bill;
create table demo_bill (id bigint auto_increment primary key, sheetid varchar(30), flag int, checker varchar(20), checkdate datetime, note varchar(50));
drop table if exists demo_bill_item;
create table demo_bill_item (id bigint auto_increment primary key, sheetid varchar(30), serialid int, goods varchar(50));
