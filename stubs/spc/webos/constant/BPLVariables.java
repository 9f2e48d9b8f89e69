// Stand-in for the spc.webos framework: names of the framework's own BPL variables.
package spc.webos.constant;

public class BPLVariables {
	/** 消息本地变量中保存BPL变量表的键 */
	public static final String BPL_VARIABLES = "ML_BPL_VARIABLES";
}
