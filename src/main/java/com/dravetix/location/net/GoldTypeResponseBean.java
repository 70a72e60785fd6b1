/*
 * Declares no members of its own, so it holds exactly what ResponseBaseBean defines.
 */
package com.dravetix.location.net;

public class GoldTypeResponseBean extends ResponseBaseBean {

}
