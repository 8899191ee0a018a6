create table if not exists msg_text (
    add_time int,
    create_time int,
    answer text,
    content text,
    from_user_name varchar(64),
    msg_id varchar(64)
) default charset = utf8mb4;
