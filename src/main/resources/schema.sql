-- ESB的数据库表, 列名即值对象的属性名
CREATE TABLE esb_message(msgCd VARCHAR(32) PRIMARY KEY, sndAppCd VARCHAR(32), rcvAppCd VARCHAR(32), repMsgCd VARCHAR(32),
	msgAttr VARCHAR(32), converter VARCHAR(64), iface VARCHAR(64));
CREATE TABLE ESB_FAMSG(sndAppCd VARCHAR(32), msgCd VARCHAR(32), esbMsgCd VARCHAR(32));
CREATE TABLE esb_service(msgCd VARCHAR(32) PRIMARY KEY, location VARCHAR(256), rvslTimes INT, rvslRule VARCHAR(256),
	rvslMsgCd VARCHAR(32), priority VARCHAR(8), fcLimit INT);
CREATE TABLE esb_msgschema(msgCd VARCHAR(32), seq INT, parentSeq INT DEFAULT 0, esbName VARCHAR(64), optional VARCHAR(1),
	sig VARCHAR(32), rvsl VARCHAR(1), fvcode VARCHAR(32));
CREATE TABLE esb_node(mbrCd VARCHAR(32) DEFAULT '', appCd VARCHAR(32), location VARCHAR(256), sigBeanId VARCHAR(64),
	appAttr VARCHAR(32), ip VARCHAR(64), port INT, converter VARCHAR(64));
CREATE TABLE esb_auth(mbrCd VARCHAR(32) DEFAULT '', appCd VARCHAR(32), msgCd VARCHAR(32), auth VARCHAR(1), publishDt VARCHAR(8));
CREATE TABLE esb_fvmapping(fvMapId VARCHAR(32), esbFv VARCHAR(64), mbrCd VARCHAR(32) DEFAULT '', appCd VARCHAR(32),
	appFv VARCHAR(64), fvDesc VARCHAR(256));
CREATE TABLE esb_mbrdistrib(mbrCd VARCHAR(32) DEFAULT '', appCd VARCHAR(32), msgCd VARCHAR(32), qname VARCHAR(64),
	routeRule VARCHAR(1024));
CREATE TABLE ESB_SVCVER_MIGRAT(srcMsgCd VARCHAR(32), sndMbrCd VARCHAR(32) DEFAULT '', sndAppCd VARCHAR(32),
	subType VARCHAR(32) DEFAULT '', dstMsgCd VARCHAR(32), ftl VARCHAR(1024), program VARCHAR(64));
CREATE TABLE ESB_SVCVER_MIGRATSCHEMA(srcMsgCd VARCHAR(32), dstMsgCd VARCHAR(32), seq INT, parentSeq INT, srcName VARCHAR(64),
	dstName VARCHAR(64), ftl VARCHAR(1024), program VARCHAR(64));
CREATE TABLE esb_log(msgSn VARCHAR(96), msgCd VARCHAR(32), sndMbrCd VARCHAR(32), sndAppCd VARCHAR(32), sndDt VARCHAR(8),
	sndTm VARCHAR(9), rcvMbrCd VARCHAR(32), rcvAppCd VARCHAR(32), rcvAppSN VARCHAR(32), refMsgSn VARCHAR(96),
	logPoint VARCHAR(1), retCd VARCHAR(16), broker VARCHAR(64), eg VARCHAR(64), tmStamp VARCHAR(17));
CREATE TABLE esb_logdetail(msgSn VARCHAR(96), logPoint VARCHAR(1), content CLOB, tmStamp VARCHAR(17));
CREATE TABLE esb_alarmlog(msgSn VARCHAR(96), msgCd VARCHAR(32), sndMbrCd VARCHAR(32), sndAppCd VARCHAR(32),
	rcvMbrCd VARCHAR(32), rcvAppCd VARCHAR(32), sndDt VARCHAR(8), sndTm VARCHAR(9), seqNb VARCHAR(32), refMsgCd VARCHAR(32),
	retCd VARCHAR(16), mbrCd VARCHAR(32), appCd VARCHAR(32), ip VARCHAR(64), retDesc VARCHAR(1000), broker VARCHAR(64),
	eg VARCHAR(64), tmStamp VARCHAR(17));
CREATE TABLE esb_alarmlogdetail(msgSn VARCHAR(96), content CLOB, orignalCnt CLOB, esbXML BLOB, origBytes BLOB,
	signature VARCHAR(1024), tmStamp VARCHAR(17));
CREATE TABLE esb_reversal(orgMsgSn VARCHAR(96), orgMsgCd VARCHAR(32), orgSndDt VARCHAR(8), reason VARCHAR(16),
	action VARCHAR(16), status VARCHAR(1), curStepNo INT, lrRetCd VARCHAR(16), lrRetDesc VARCHAR(256), tmStamp VARCHAR(17));
CREATE TABLE esb_reversalsub(orgMsgSn VARCHAR(96), stepNo INT, orgSubMsgSn VARCHAR(96), orgSubMsgCd VARCHAR(32),
	orgSubSndDt VARCHAR(8), orgSubSndTm VARCHAR(9), orgSubRcvAppSn VARCHAR(32), orgSubContent CLOB, times INT,
	lrMsgSn VARCHAR(96), lrRetCd VARCHAR(16), lrRetDesc VARCHAR(256), lrTm VARCHAR(9), status VARCHAR(1) DEFAULT 'U',
	tmStamp VARCHAR(17));
CREATE TABLE esb_bplnode(bplMsgSn VARCHAR(96), msgCd VARCHAR(32), msgSn VARCHAR(96));
