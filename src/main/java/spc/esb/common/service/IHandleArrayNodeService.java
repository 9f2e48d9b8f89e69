/*
 * Declares list handling for messages: pack writes an array node into a target message, and unpack
 * reads one from a message, both guided by a schema tree and node-path map.
 */
package spc.esb.common.service;

import java.util.Map;

import spc.webos.data.IArrayNode;
import spc.webos.data.IMessage;
import spc.webos.util.tree.TreeNode;

/**
 * 功能:列表处理组件
 */
public interface IHandleArrayNodeService {

    void pack(IMessage targetMsg, IArrayNode arrayNode, TreeNode schemaArr, Map nodeXPath) throws Exception;

    IArrayNode unpack(IMessage msg, TreeNode schemaArr, Map nodeXPath) throws Exception;
}
