-- 日志测试: CRM请求CORE; 属性串(见MessageAttr)位置1为日志方式(0全部, 2只记请求入和应答出, 9不记), 位置2为入、3为出的同步日志
INSERT INTO esb_node(appCd, appAttr) VALUES('CRM', '00');
INSERT INTO esb_node(appCd, appAttr) VALUES('CORE', '00');
INSERT INTO esb_message(msgCd, rcvAppCd, repMsgCd, msgAttr) VALUES('J0', 'CORE', 'J0R', '0000'), ('J2', 'CORE', 'J2R', '0200'),
	('J9', 'CORE', 'J9R', '0900'), ('JS', 'CORE', 'JSR', '0011');
INSERT INTO esb_message(msgCd, msgAttr) VALUES('J0R', '0000'), ('J2R', '0200'), ('J9R', '0900'), ('JSR', '0011');
INSERT INTO esb_auth(appCd, msgCd, auth) VALUES('CRM', 'J0', '1'), ('CRM', 'J2', '1'), ('CRM', 'J9', '1'), ('CRM', 'JS', '1');
