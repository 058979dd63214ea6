package io.miao.ydchat.manager.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Report reasons offered when reporting a moment or a user. The server config can replace them
 * (complaintMomentReasons / complaintUserReasons); until then the built-in lists apply.
 */
public final class ServerComplaintReason {

    private static final List<String> DEFAULT_MOMENT_REASONS = Collections.unmodifiableList(Arrays.asList(
            "色情低俗", "广告营销", "政治敏感", "违法犯罪", "侮辱谩骂", "虚假信息", "其他"));
    private static final List<String> DEFAULT_USER_REASONS = Collections.unmodifiableList(Arrays.asList(
            "色情骚扰", "广告营销", "诈骗钱财", "虚假资料", "侮辱谩骂", "政治敏感", "其他"));

    private static List<String> complaintMomentReasons = new ArrayList<>(DEFAULT_MOMENT_REASONS);
    private static List<String> complaintUserReasons = new ArrayList<>(DEFAULT_USER_REASONS);

    private ServerComplaintReason() {
    }

    /**
     * A fresh copy each time, so callers may add to it (ReportFeedActivity copies it anyway).
     */
    public static List<String> getComplaintMomentReasons() {
        return new ArrayList<>(complaintMomentReasons);
    }

    public static List<String> getComplaintUserReasons() {
        return new ArrayList<>(complaintUserReasons);
    }

    /**
     * An empty or null list from the server keeps the built-in reasons.
     */
    static void setComplaintMomentReasons(List<String> reasons) {
        complaintMomentReasons = reasons == null || reasons.isEmpty()
                ? new ArrayList<>(DEFAULT_MOMENT_REASONS) : new ArrayList<>(reasons);
    }

    static void setComplaintUserReasons(List<String> reasons) {
        complaintUserReasons = reasons == null || reasons.isEmpty()
                ? new ArrayList<>(DEFAULT_USER_REASONS) : new ArrayList<>(reasons);
    }
}
