/*
 * Compares two dot-separated numeric version strings one segment at a time and returns 1, 0 or -1.
 * Segments are compared as integers, so "1.10" counts as newer than "1.9".
 */
package com.dorvivia.qjj.utils;

public class VersionUtil {


    public static int compareVersion(String version1, String version2) {

        if(version1.equals(version2)){
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int i=0,minLen=Math.min(version1Array.length,version2Array.length),diff=0;
        while (i < minLen
                && (diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i])) == 0) {
            i++;
        }
        if(diff == 0){
            for (int j = i; j < version1Array.length; j++) {
                if(Integer.parseInt(version1Array[j])>0){
                    return 1;
                }
            }

            for (int j = i; j < version2Array.length; j++) {
                if(Integer.parseInt(version2Array[j])>0){
                    return -1;
                }
            }
            return 0;
        }else{
            return diff>0?1:-1;
        }
    }
}
