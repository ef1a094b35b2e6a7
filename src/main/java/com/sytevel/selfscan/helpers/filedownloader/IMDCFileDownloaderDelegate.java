/*
 * Callbacks through which MDCFileDownloader reports how an asynchronous download ended.
 */
package com.sytevel.selfscan.helpers.filedownloader;

public interface IMDCFileDownloaderDelegate {

    void fileDownloadSucceeded(MDCFileDownloader downloader, String filename);

    void fileDownloadFailed(MDCFileDownloader downloader);

}
