package spc.esb.core;

import spc.webos.flownode.FlowContext;

/**	
 * Application execution context.<br>
 */
public class CoreFCxt extends FlowContext {
}
