package com.jf.make.app;

import com.dd.engine.constant.PermissionRequestCodes;

/**
 * Declares no members. All codes come from PermissionRequestCodes.
 */
public class RequestCode extends PermissionRequestCodes {
}
