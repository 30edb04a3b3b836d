/*
 * Plain data holder for one cloud file entry. It adds public fields for ids, names, paths, sizes,
 * times, and upload and share status to the result fields inherited from CloudRequestResult, and
 * has no behavior of its own.
 */
package com.privivel.delegate.database.recordvideo;

import com.bradevio.clhttpclient.api.model.CloudRequestResult;

public class CloudFileInfo extends CloudRequestResult {

	public String uploadStatus;
	public String uploadError;
	public String duration;
	public String isFolder;
	public long size;
	public String comment;
	public String parentId;
	public String szDeviceId;
	public String fileId;
	public String thumbnail;
	public long createTime;
	public long modifyTime;
	public String fileName;
	public int version;
	public int dwSubFilesCount;
	public int dwSubFoldersCount;
	public long llSubFilesSize;
	public String szDID;
	public String fileAbstract;
	public long dwNum;
	public int shareStatus;
	public int fileType;
	public boolean bIsHidden;
	public String path;
	public String downloadServer;
	public long fileTime;
}
