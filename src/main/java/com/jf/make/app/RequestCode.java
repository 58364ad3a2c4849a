package com.jf.make.app;

import com.dd.engine.base.BaseRequestCode;

/**
 * Declares no members. All codes come from BaseRequestCode.
 */
public class RequestCode extends BaseRequestCode {
}
