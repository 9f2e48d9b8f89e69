INSERT INTO esb_node(appCd, appAttr) VALUES('CRM', '00');
INSERT INTO esb_node(appCd, appAttr) VALUES('CORE', '00');
-- 属性串: ACCT001超时冲正(15)且错误冲正(16); RES001监控超时(12)且重发(17), 超时3秒(监控1秒); BPL001为BPL(14)且错误冲正
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('ACCT001', 'CORE', '000000000000000110030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('BPL001', 'CORE', '000000000000001010030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('RES001', 'CORE', '000000000000100001003');
-- REV002监控超时且超时冲正, 没有服务配置
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('REV002', 'CORE', '000000000000100100003');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('RVSL001', 'CORE', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('REN001', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('ACCT001R', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('RVSL001R', '000000000000000000030');
INSERT INTO esb_service(msgCd, rvslTimes, rvslRule, rvslMsgCd) VALUES('ACCT001', 1, '$E001$E002$', 'RVSL001');
INSERT INTO esb_service(msgCd, rvslTimes) VALUES('RES001', 1);
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional, rvsl) VALUES('ACCT001', 1, 'acctNo', '0', '1');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional) VALUES('REN001', 1, 'origAppCd', '0');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional) VALUES('REN001', 2, 'origSndDt', '0');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional) VALUES('REN001', 3, 'origSeqNb', '0');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional) VALUES('REN001', 4, 'reason', '0');
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('CRM', 'ACCT001', '1');
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('CRM', 'RES001', '1');
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('CRM', 'REV002', '1');
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('ESB', 'RVSL001', '1');
INSERT INTO esb_auth(mbrCd, appCd, msgCd, auth) VALUES('NCC', 'ESB', 'ACCT001', '1');
-- CORE的E001即ESB的200001, 对CRM为C001; BPL001的流水CRM-20261216-5调用了ACCT001(CRM-20261216-1, 要冲正)和RES001(不冲正)
INSERT INTO esb_fvmapping(fvMapId, esbFv, appCd, appFv) VALUES('retcd', '200001', 'CORE', 'E001');
INSERT INTO esb_fvmapping(fvMapId, esbFv, appCd, appFv) VALUES('retcd', '200001', 'CRM', 'C001');
INSERT INTO esb_bplnode VALUES('CRM-20261216-5', 'RES001', 'CRM-20261216-2');
INSERT INTO esb_bplnode VALUES('CRM-20261216-5', 'ACCT001', 'CRM-20261216-1');
