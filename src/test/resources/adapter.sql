-- CORE的服务地址(HTTP)由测试的系统属性adapter.http给出: 节点地址node, ACCT002另有服务地址svc
CREATE ALIAS PROP FOR 'java.lang.System.getProperty(java.lang.String)';
INSERT INTO esb_node(appCd, appAttr) VALUES('CRM', '00'), ('HR', '00');
INSERT INTO esb_node(appCd, appAttr, location) VALUES('CORE', '00', PROP('adapter.http') || 'node');
INSERT INTO esb_node(appCd, ip, port) VALUES('POS', '10.1.1.9', 9001);
-- SLOW001超时3秒
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('ACCT001', 'CORE', '000000000000000000030'),
	('ACCT002', 'CORE', '000000000000000000030'), ('SLOW001', 'CORE', '000000000000000000003'), ('NOTE001', 'HR', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('ACCT001R', '000000000000000000030');
INSERT INTO esb_service(msgCd, location) VALUES('ACCT002', PROP('adapter.http') || 'svc');
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('CRM', 'ACCT001', '1'), ('CRM', 'ACCT002', '1'), ('CRM', 'SLOW001', '1'), ('CRM', 'NOTE001', '1');
INSERT INTO esb_fvmapping(fvMapId, esbFv, appCd, appFv) VALUES('retcd', '000000', 'CORE', 'AA0000');
-- 文件的行: 账号|金额|
INSERT INTO esb_msgschema(msgCd, seq, esbName) VALUES('FILE001', 1, 'acctNo'), ('FILE001', 2, 'amt');
