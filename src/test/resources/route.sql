-- 应用: CRM请求CORE; FMT用转换器C1; SIGA/SIGB报文体签名, ELEA元素签名
INSERT INTO esb_node(appCd, appAttr) VALUES('CRM', '00');
INSERT INTO esb_node(appCd, appAttr) VALUES('CORE', '00');
INSERT INTO esb_node(appCd, appAttr, converter) VALUES('FMT', '00', 'C1');
INSERT INTO esb_node(appCd, appAttr, sigBeanId) VALUES('SIGA', '10', 'siga');
INSERT INTO esb_node(appCd, appAttr, sigBeanId) VALUES('SIGB', '10', 'sigb');
INSERT INTO esb_node(appCd, appAttr, sigBeanId) VALUES('ELEA', '01', 'siga');
-- 报文: 异步日志, 11位需要映射, 4位MB签名, 5位发送方签名
INSERT INTO esb_message(msgCd, rcvAppCd, repMsgCd, msgAttr) VALUES('SRC001', 'CORE', 'SRC001R', '000000000001000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, repMsgCd, msgAttr) VALUES('DST001', 'CORE', 'DST001R', '000000000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('DST002', 'CORE', '000000000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('ACCT001', 'CORE', '000000000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('RTE001', 'CORE', '000000000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('BPL001', 'CORE', '000000000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('CVT001', 'FMT', '000000000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr, converter) VALUES('CVT002', 'FMT', '000000000000000000030', 'C2');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('SIG001', 'SIGB', '000011000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('ELE001', 'ELEA', '000010000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('FC001', 'CORE', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('FC001R', '000000000000000000030');
INSERT INTO esb_service(msgCd, fcLimit) VALUES('FC001', 1);
INSERT INTO esb_message(msgCd, msgAttr) VALUES('SRC001R', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('DST001R', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('ACCT001R', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('CVT001R', '000000000000000000030');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('ELE001R', '000011000000000000030');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional, fvcode) VALUES('ACCT001', 1, 'ccy', '1', 'ccy');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional, fvcode) VALUES('ACCT001', 2, 'dstCcy', '1', 'ccy');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional, sig) VALUES('ELE001', 1, 'amt', '1', 'CCY');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional, sig) VALUES('ELE001', 2, 'fee', '1', 'CCY');
INSERT INTO esb_msgschema(msgCd, seq, esbName, optional, sig) VALUES('ELE001R', 1, 'memo', '1', 'DEFAULT');
-- 授权: CRM可请求各报文; AUT001只授权机构B1的CRM; AUT002授权标志为0
INSERT INTO esb_auth(appCd, msgCd, auth) SELECT 'CRM', msgCd, '1' FROM esb_message WHERE msgCd NOT LIKE '%R';
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('SIGA', 'SIG001', '1');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('AUT001', 'CORE', '000000000000000000030');
INSERT INTO esb_message(msgCd, rcvAppCd, msgAttr) VALUES('AUT002', 'CORE', '000000000000000000030');
INSERT INTO esb_auth(mbrCd, appCd, msgCd, auth) VALUES('B1', 'CRM', 'AUT001', '1');
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('CRM', 'AUT002', '0');
-- 服务版本迁移: CRM的SRC001改为DST001, 子类型T时按模板, P时按程序
INSERT INTO ESB_SVCVER_MIGRAT(srcMsgCd, sndAppCd, dstMsgCd) VALUES('SRC001', 'CRM', 'DST001');
INSERT INTO ESB_SVCVER_MIGRAT(srcMsgCd, sndAppCd, subType, ftl) VALUES('SRC001', 'CRM', 'T', 'DST00${request.v}');
INSERT INTO ESB_SVCVER_MIGRAT(srcMsgCd, sndAppCd, subType, program) VALUES('SRC001', 'CRM', 'P', 'prog');
-- 值映射: 币种和返回码
INSERT INTO esb_fvmapping(fvMapId, esbFv, appCd, appFv) VALUES('ccy', 'CNY', 'CRM', 'RMB');
INSERT INTO esb_fvmapping(fvMapId, esbFv, appCd, appFv) VALUES('ccy', 'CNY', 'CORE', '156');
INSERT INTO esb_fvmapping(fvMapId, esbFv, appCd, appFv) VALUES('retcd', '000000', 'CORE', 'AA0000');
-- 特殊路由: RTE001按规则, BPL001到内嵌BPL
INSERT INTO esb_mbrdistrib(appCd, msgCd, routeRule) VALUES('CORE', 'RTE001', 'REQ.${request.branch}');
INSERT INTO esb_mbrdistrib(appCd, msgCd, qname) VALUES('CORE', 'BPL001', 'REQ.JBPM');
