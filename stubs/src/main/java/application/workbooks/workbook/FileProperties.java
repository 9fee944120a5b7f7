/* Stand-in for the office suite's FileProperties: the document properties of a workbook (kept in memory) and its file size. */
package application.workbooks.workbook;

import application.workbooks.Workbook;

import java.io.File;

public class FileProperties {
	private final Workbook workbook;
	private String fileAuthor = System.getProperty("suite.user", System.getProperty("user.name", ""));
	private String fileCategory = "", fileComments = "", fileCompany = "", fileKeywords = "", fileManager = "", fileSubject = "", fileTitle = "";
	private String lastSaveAuthor = fileAuthor;
	private boolean previewPicture;

	public FileProperties(Workbook workbook) {
		this.workbook = workbook;
	}

	/** The size of the workbook's file (for a new workbook, of its template) as "n字节". */
	public String getFileSize() {
		File f = workbook.getSourceFile();
		return (f != null && f.isFile() ? f.length() : 0) + "字节";
	}

	public String getFileAuthor() { return fileAuthor; }
	public void setFileAuthor(String s) { fileAuthor = s; }
	public String getFileCategory() { return fileCategory; }
	public void setFileCategory(String s) { fileCategory = s; }
	public String getFileComments() { return fileComments; }
	public void setFileComments(String s) { fileComments = s; }
	public String getFileCompany() { return fileCompany; }
	public void setFileCompany(String s) { fileCompany = s; }
	public String getFileKeywords() { return fileKeywords; }
	public void setFileKeywords(String s) { fileKeywords = s; }
	public String getFileManager() { return fileManager; }
	public void setFileManager(String s) { fileManager = s; }
	public String getFileSubject() { return fileSubject; }
	public void setFileSubject(String s) { fileSubject = s; }
	public String getFileTitle() { return fileTitle; }
	public void setFileTitle(String s) { fileTitle = s; }
	public String getLastSaveAuthor() { return lastSaveAuthor; }
	public void setLastSaveAuthor(String s) { lastSaveAuthor = s; }
	public boolean isPreviewPicture() { return previewPicture; }
	public void setPreviewPicture(boolean b) { previewPicture = b; }
}
