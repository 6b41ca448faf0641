-- Stand-in for the module table of the development database: md_module with the columns the
-- INSERT of PublishModuleUtil names (see README, Stand-ins). Times are text as the job writes them.
CREATE TABLE IF NOT EXISTS md_module (
	id varchar(50) NOT NULL PRIMARY KEY,
	name varchar(50),
	displayname varchar(200),
	description varchar(200),
	help varchar(200),
	modifytime char(19),
	ts char(19),
	createtime char(19),
	isactive char(1),
	versiontype integer,
	creator varchar(20),
	modifier varchar(20),
	dr smallint DEFAULT 0
);
