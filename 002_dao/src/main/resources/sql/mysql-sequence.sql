-- The table behind the MySQL sequence functions currval, nextval and setval that
-- MySqlWorkspaceClass creates: one row per table whose OBJECTID is numbered by them.
CREATE TABLE IF NOT EXISTS fs_data_sequence (
    seq_name      VARCHAR(50) NOT NULL PRIMARY KEY,
    current_val   INT         NOT NULL DEFAULT 0,
    increment_val INT         NOT NULL DEFAULT 1
);

INSERT IGNORE INTO fs_data_sequence (seq_name, current_val, increment_val) VALUES
    ('FS_DATA_CONNECTION', 0, 1),
    ('FS_DATA_SERVICE', 0, 1),
    ('FS_DATA_DATAREG', 0, 1),
    ('FS_DATA_SCHEMA', 0, 1);
