package com.eldavik.gmp.zhxy.hotupdate;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.LinkedList;

/**
 * diff-match-patch under the short method names the hot update calls; hands on to the served
 * org.bitbucket.cowwoc:diff-match-patch.
 */
public class diff_match_patch {

    private final DiffMatchPatch dmp = new DiffMatchPatch();

    /**
     * patch_fromText: parses the textual patch format into patches.
     */
    public LinkedList<DiffMatchPatch.Patch> J(String textline) {
        return new LinkedList<>(dmp.patchFromText(textline));
    }

    /**
     * patch_apply: applies the patches to text; returns {patched String, boolean[] applied}.
     */
    public Object[] H(LinkedList<DiffMatchPatch.Patch> patches, String text) {
        return dmp.patchApply(patches, text);
    }
}
