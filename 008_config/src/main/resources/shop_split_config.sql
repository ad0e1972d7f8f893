create table if not exists shop_split_config (
    shopid varchar(64) not null primary key,
    splitcode varchar(64) not null
);
