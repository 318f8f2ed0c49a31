/*
 * App-level listener type adding nothing to CoreTcpReadListener; RcTcpUtil registers it with
 * CoreTcpUtil.
 */
package com.pelsatra.lotu.net.tcp;

import com.ixrelix.core.net.tcp.CoreTcpReadListener;

public interface RcTcpReadListener extends CoreTcpReadListener{

}
