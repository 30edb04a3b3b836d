package com.iot.industry.business.database.recordvideo;

import com.v2.clhttpclient.api.model.CloudRequestResult;

/**
 * 云录制文件信息
 */
public class CloudFileInfo extends CloudRequestResult {

	public String 	fileId;  			    // 文件id
	public String 	fileName;				// 文件名称
	public String 	path;   				// 文件所在location path
	public String 	parentId;				// 父目录id
	/**
	 * A string, not a boolean, so callers compare its text.
	 */
	public String 	isFolder;				// 是否是文件夹
	/**
	 * In bytes is not stated here; only the shown value is stored.
	 */
	public long 	size;					// 文件大小
	public int 		fileType;				// 文件类型
	public String 	downloadServer;			// 下载url server
	/**
	 * Both times are plain longs; their unit is not fixed by this class.
	 */
	public long 	createTime;				// 文件上传时间
	public long 	modifyTime;				// 文件修改时间
	public String 	thumbnail;				// 缩略图

	public long 	fileTime;				// 文件时间
	public String 	duration;				// 录像时长
	public String 	comment;				// 文件注释

	public boolean 	bIsHidden;  			// 是否隐藏文件
	public String 	szDID;					// 云视通ID
	public String   szDeviceId;				// 备用字段
	public String 	uploadStatus;			// 上传状态
	public String 	uploadError;			// 上传失败信息
	public String 	fileAbstract;			// 文件简述
	public long 	llSubFilesSize;			// 子文件（夹）大小
	public int 		dwSubFilesCount;		// 子文件数
	public long 	dwNum;					// 备用字段
	public int 		dwSubFoldersCount;		// 子文件夹数
	public int 		shareStatus;			// 共享状态
	public int 		version;				// 查询版本号
	
}
