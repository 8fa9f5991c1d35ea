CREATE TABLE VERSION (version INT NOT NULL, version_key VARCHAR(64) PRIMARY KEY);
INSERT INTO VERSION (version, version_key) VALUES (1, 'core');
