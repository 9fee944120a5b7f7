/*
 * Keeps one shared instance that maps between element marks, display names and type codes, and
 * fills in element values from a remote extraction service. The service posts the document text as
 * JSON and reads back the entries under "object.metadata". It then matches each requested mark to
 * the first entry whose "label" equals the display name of the element with that mark. The call
 * order is fixed: pickList must run before getElementValueList returns data, and frashElement runs
 * pickList itself. The lookups share one lazily built array of all elements.
 */
package com.evbetro.quicktypeset;

import application.Application;
import application.workbooks.workbook.documents.Document;

import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DocumentElementUtil
{

	private static DocumentElementUtil docElementUtil;

	public static DocumentElementUtil getDocElementUtil(){
		if(docElementUtil==null){
			docElementUtil=new DocumentElementUtil();
		}
		return docElementUtil;
	}

	private DocumentElement[] docAllElements;

	/**
	 * ELEMENT_COUNT must equal the number of assignments below: a larger count leaves null slots
	 * that the lookup loops dereference, and a smaller one throws ArrayIndexOutOfBoundsException.
	 */
	private DocumentElement[] getAllDocElements(){
		if(docAllElements==null){
			//元素总数
			docAllElements=new DocumentElement[DocumentElement.ELEMENT_COUNT];
			int index=0;
			docAllElements[index++]= DocumentElement.WZ_R;
			docAllElements[index++]= DocumentElement.FH_R;
			docAllElements[index++]= DocumentElement.MJ_R;
			docAllElements[index++]= DocumentElement.MJQX_R;
			docAllElements[index++]= DocumentElement.JJCD_R;
			docAllElements[index++]= DocumentElement.FWJGBZ_R;
			docAllElements[index++]= DocumentElement.BT_R;
			docAllElements[index++]= DocumentElement.ZSJG_R;
			docAllElements[index++]= DocumentElement.ZW_R;
			docAllElements[index++]= DocumentElement.FWJG_R;
			docAllElements[index++]= DocumentElement.CWRQ_R;
			docAllElements[index++]= DocumentElement.CSJG_R;
			docAllElements[index++]= DocumentElement.YFJG_R;
			docAllElements[index++]= DocumentElement.YFRQ_R;
			docAllElements[index++]= DocumentElement.FWZH_R;
			docAllElements[index++]= DocumentElement.QFR_R;
		}

		return docAllElements;
	}

	/**
	 * Returns an array parallel to marks, so index i holds the element for marks[i], or null if no
	 * mark matches. For example, {"bt","xx"} gives {BT_R, null}. A null entry inside marks throws
	 * NullPointerException at equals.
	 */
	public DocumentElement[] createDocumentElement(String[] marks){
		if(marks==null){
			return null;
		}

		if(docAllElements==null){
			docAllElements=this.getAllDocElements();
		}

		int markLen=marks.length;
		DocumentElement[] tDocElems=new DocumentElement[markLen];

		for (int i = 0; i < markLen; i++) {
			int len=docAllElements.length;

			for (int j = 0; j < len; j++) {
				String mark=docAllElements[j].getElementMark();
				if(marks[i].equals(mark)){
					tDocElems[i]= docAllElements[j];
					break;
				}
			}
		}

		return tDocElems;
	}

	/**
	 * Matches the Chinese display name exactly, not the mark, and returns null for a null or
	 * unknown name.
	 */
	public DocumentElement getDocumentElementFormName(String elementName){
		if(elementName==null){
			return null;
		}

		if(docAllElements==null){
			docAllElements=this.getAllDocElements();
		}

		int len=docAllElements.length;
		for (int j = 0; j < len; j++) {
			String name=docAllElements[j].getElemenetName();
			if(elementName.equals(name)){
				return docAllElements[j];
			}
		}

		return null;
	}

	/**
	 * A null or unknown mark falls through to null, because mark.equals(null) is false.
	 */
	public String getElementNameFromMark(String elementMark){
		if(docAllElements==null){
			docAllElements=this.getAllDocElements();
		}

		int len=docAllElements.length;
		for (int i = 0; i < len; i++) {
			String mark=docAllElements[i].getElementMark();
			if(mark.equals(elementMark)){
				return docAllElements[i].getElemenetName();
			}
		}

		return null;
	}

	/**
	 * Not-found also returns 0, which several constants such as WZ_R and FH_R carry as their real
	 * type, so callers cannot tell the two cases apart.
	 */
	public int getElementTypeFromMark(String elementMark){
		if(docAllElements==null){
			docAllElements=this.getAllDocElements();
		}

		int len=docAllElements.length;
		for (int i = 0; i < len; i++) {
			String mark=docAllElements[i].getElementMark();
			if(mark.equals(elementMark)){
				return docAllElements[i].getElementType();
			}
		}

		return 0;
	}




	/**
	 * The response body is parsed into a Map. The method returns null both on an empty response
	 * and on any exception, which is printed, so callers see only success or null.
	 */
	private Map pickRequest(String content) {
		JSONObject json = new JSONObject();
		json.put("document", content);
		json.put("type", "公文");
		String param = json.toString();

		String result = "";

		try {
			String contentType="application/json";
			String encoding="UTF-8";
			String url= BaiduConfig.PICK_OFFCIAL_ADDR;

			result=HttpUtil.postGeneralUrlWithToken(url,contentType, param,encoding);
			System.out.println("result==="+result);
			if(result!=null && result.length()!=0){
				Map resultMap = JSONObject.fromObject(result);
				return resultMap;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Keeps only map-valued metadata entries, in the key order of the map. The counter i also
	 * counts skipped entries. elementValueList is replaced only when metadata exists, so otherwise
	 * an earlier list survives.
	 */
	public void pickList(String content) {
		Map resultMap=pickRequest(content);
		 if(resultMap!=null){
			 Object obj=resultMap.get("object");
			 // A refusal (e.g. status 505) has no "object": no metadata then.
			 Map metaObj=obj instanceof Map ? (Map)((Map)obj).get("metadata") : null;
			 if(metaObj!=null){
				 int i=1;
				 List<Map> resList=new ArrayList<>();
				 for (Object key : metaObj.keySet()) {
					 System.out.println("key = " + key);
					 Object valueObj=metaObj.get(key);
					 if(valueObj instanceof  Map){
						 resList.add((Map)valueObj);
					 }

					 System.out.println(i+"="+valueObj);
					 i++;
				 }

				 elementValueList=resList;
			 }


		 }



	}

	private List<Map> elementValueList;

	public List<Map> getElementValueList() {
		return elementValueList;
	}
    /*
      return values
     */
	public String[] frashElement(String content,String[] marks) {
		elementValueList=null;
		this.pickList(content);
		if(elementValueList==null){
			return null;
		}

		int marksLen=marks.length;

		String[] values=new String[marksLen];

		boolean finded=false;

		for (int i = 0; i < marksLen; i++) {
			String mark=marks[i];
			System.out.println(mark);
			int size=elementValueList.size();
			for (int j = 0; j < size; j++) {
				Map valueMap=elementValueList.get(j);
				String label=(String)valueMap.get("label");
				DocumentElement dm=this.getDocumentElementFormName(label);
				if(dm!=null && dm.getElementMark().equals(mark)){
					Object valueObj=valueMap.get("value");
					if(valueObj instanceof JSONArray){
						JSONArray array=(JSONArray)valueObj;
						// String items in an array value are joined with a full-width comma:
						// ["A","B"] becomes "A，B". Other values go through a String cast.
						String value="";
						for (int m = 0; m < array.size(); m++) {
							Object valObj=array.get(m);
							if(valObj instanceof  String){
								value+=array.getString(m);
								if(m<array.size()-1){
									value+="，";
								}
							}
						}

						values[i]=value;
					}else{
						values[i]=(String)valueMap.get("value");
						finded=true;
					}
					System.out.println(label+"; values["+i+"]="+values[i]);
					break;
				}
			}
		}

		return values;

	}

	/**
	 * Runs extraction on the text of the active document and prints the service output.
	 */
	public static void main(String[] args) {
		DocumentElementUtil elementUtil=DocumentElementUtil.getDocElementUtil();

		Document	doc =Application.getWorkbooks().getActiveDocument();
		elementUtil.pickList(doc.getContent().getText());

		System.out.println();
	}
}
