/*
 * Maps a CmccLocation error code to its ErrorInfo description text.
 */
package com.obnofen.api.util;

import com.obnofen.api.constants.ErrorInfo;
import com.obnofen.api.location.CmccLocation;

/**
 * 异常信息码转化
 */
public class ErrorInfoUtil {
    /**
     * Any code that is not listed, and ERROR_CODE_UNKNOWN itself, gives DESC_ERROR_CODE_UNKNOWN,
     * which is set before the switch.
     */
    public static final String codeToInfo(int code) {
        String info = ErrorInfo.DESC_ERROR_CODE_UNKNOWN;
        // Each case label must be a distinct compile-time constant, so two CmccLocation codes with
        // the same value would stop this switch from compiling.
        switch (code) {
            // Example: ERROR_CODE_INVALID_PARAMETER selects DESC_ERROR_CODE_INVALID_PARAMETER.
            // Every case ends in break, so no later case overwrites info.
            case CmccLocation.ERROR_CODE_INVALID_PARAMETER:
                info = ErrorInfo.DESC_ERROR_CODE_INVALID_PARAMETER;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_WIFI_INFO:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_WIFI_INFO;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_LOCATION_PARAMETER:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_LOCATION_PARAMETER;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_CONNECTION:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_CONNECTION;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_PARSER:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_PARSER;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_LOCATION:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_LOCATION;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_AUTH:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_AUTH;
                break;
            // This gives the same text as the default branch.
            case CmccLocation.ERROR_CODE_UNKNOWN:
                info = ErrorInfo.DESC_ERROR_CODE_UNKNOWN;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_INIT:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_INIT;
                break;
            case CmccLocation.ERROR_CODE_SERVICE_FAIL:
                info = ErrorInfo.DESC_ERROR_CODE_SERVICE_FAIL;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_CELL:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_CELL;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_LOCATION_PERMISSION;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_NOWIFIANDAP:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_NOWIFIANDAP;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_NOENOUGHSATELLITES;
                break;
            case CmccLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION:
                info = ErrorInfo.DESC_ERROR_CODE_FAILURE_SIMULATION_LOCATION;
                break;
            case CmccLocation.ERROR_CODE_AIRPLANEMODE_WIFIOFF:
                info = ErrorInfo.DESC_ERROR_CODE_AIRPLANEMODE_WIFIOFF;
                break;
            case CmccLocation.ERROR_CODE_NOCGI_WIFIOFF:
                info = ErrorInfo.DESC_ERROR_CODE_NOCGI_WIFIOFF;
                break;
            // Unknown codes leave info at its starting value.
            default:
                break;
        }
        return info;
    }
}
