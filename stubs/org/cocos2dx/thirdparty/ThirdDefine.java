/*
 * Stand-in for the share service's definitions: the share request that AppActivity fills in.
 */
package org.cocos2dx.thirdparty;

public class ThirdDefine {
    public static class ShareParam {
        public int nTarget;
        public String sTitle;
        public String sContent;
        public String sTargetURL;
        public String sMedia;
        public boolean bImageOnly;
    }
}
