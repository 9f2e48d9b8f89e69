-- 两个应用: 客户系统CRM请求核心系统CORE的账户查询ACCT001
INSERT INTO esb_node(appCd, appAttr) VALUES('CRM', '00');
INSERT INTO esb_node(appCd, appAttr) VALUES('CORE', '00');
-- 报文定义, 属性串见MessageAttr: 同步, 全部日志点, 超时30秒
INSERT INTO esb_message(msgCd, rcvAppCd, repMsgCd, msgAttr) VALUES('ACCT001', 'CORE', 'ACCT001R', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('ACCT001R', '000000000000000000030');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional) VALUES('ACCT001', 1, 'acctNo', '0');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional) VALUES('ACCT001', 2, 'ccy', '1');
-- CRM可以请求ACCT001
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('CRM', 'ACCT001', '1');
-- CORE的成功返回码AA0000即ESB的000000
INSERT INTO esb_fvmapping(fvMapId, esbFv, appCd, appFv, fvDesc) VALUES('retcd', '000000', 'CORE', 'AA0000', '成功');
