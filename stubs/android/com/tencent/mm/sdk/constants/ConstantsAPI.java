// Stands in for the WeChat SDK's command types (pay responses are COMMAND_PAY_BY_WX).
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
