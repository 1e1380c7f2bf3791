package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion-file downloader library's progress: bytes downloaded of the total.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
