/*
 * Receives the outcome of each finished RemoteDataDownloader run.
 */
package fr.welvatro.ofe.data;

public interface DownloadListener 
{
	 void onDownloadSucceeded();
	 void onDownloadFailed();
}
