package com.evbetro.analysis;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.WordCount;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.HttpUtil;
import com.evbetro.util.HttpUtil2;

import java.util.ArrayList;
import java.util.List;

public class AnalysisUtil {
	
	/**
	 * 情感分析，提取全文或者文前1000字的分析结果
	 */
	public static List<Double> getDocEmotion(){

		Workbook book = Application.getWorkbooks().getActiveWorkbook();
		Document doc = book.getDocuments().getActiveDocument();
		String docText = "";
		int wordCount = getWordCount();
		if (wordCount > 1000) {
			docText = doc.getRange(0L, 1000L).getText();
		} else {
			docText = doc.getText();
		}
		//处理掉特殊字符
		docText = docText.replaceAll("\\s*\u000B|\t|\t234","");
		
		String[] docTexts = { docText };		
		String url = "https://aip.baidubce.com/rpc/2.0/nlp/v1/sentiment_classify?charset=UTF-8&access_token=YOUR_ACCESS_TOKEN";
		JSONObject json = new JSONObject();
		json.put("texts", docTexts);
		String param = json.toJSONString();
		String str=null;
		System.out.println("param:" + param);
		try {
			if(BaiduConfig.judgeNet()) {
				str =HttpUtil2.post(BaiduConfig.DOC_EMOTION, param);
			}else {
				Application.getDialogs().showMessageDialog("请检查网络连接");
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(str==null)
			return null;
		JSONObject result = JSONObject.parseObject(str);
		double value1 = result.getJSONArray("results").getJSONObject(0).getJSONArray("items").getJSONObject(0)
				.getDoubleValue("positive_prob");
		double value2 = result.getJSONArray("results").getJSONObject(0).getJSONArray("items").getJSONObject(0)
				.getDoubleValue("negative_prob");
		
		List<Double> valueList=new ArrayList<Double>();
		valueList.add(value1);
		valueList.add(value2);
		return valueList;        

	}
	
	/**
	 * 情感分析，提取人名、地名、机构名的分析结果
	 * @param entityName
	 */
	public static List<Double> getEntityEmotion(String entityName){

		JSONObject json = new JSONObject();

		JSONArray jsonArray = new JSONArray();

		jsonArray.add(entityName);
		

		json.put("repository", "EVBETRO");

		json.put("entities", jsonArray);

		String param = json.toJSONString();
		try {
			if(BaiduConfig.judgeNet()) {
				BaiduConfig.judgeToken();
				HttpUtil.post(BaiduConfig.ADD_ENTITY, BaiduConfig.ACCESS_TOKEN, param);
			}else {
				Application.getDialogs().showMessageDialog("请检查网络连接");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<Double> resultList=judgeEntity(entityName);
		if(resultList!=null)
			return resultList;
		// 文章中没有该实体：返回 0/0，由面板提示并重置
		return List.of(0d, 0d);
		
	}
	
	public static List<Double> judgeEntity(String entityName) {
		// 把全文分成每3000一组
		Workbook book = Application.getWorkbooks().getActiveWorkbook();
		Document doc = book.getDocuments().getActiveDocument();
		String docText = "";
		int maxOffset = (int) doc.getBaseText().getEndOffset();
		int loopNum = (maxOffset / 3000) + 1;

		for (int j = 0; j < loopNum; j++) {
			int backOffset = j * 3000 + 3000;
			if (backOffset > maxOffset) {
				backOffset = maxOffset;
			}
			docText = doc.getRange(j * 3000, backOffset).getText();
			List<Double> valueList=new ArrayList<Double>();
			
			//处理掉特殊字符
			docText = docText.replaceAll("\\s*\u000B|\t|\t234","");
			JSONObject json2 = new JSONObject();

			json2.put("content", docText);
			json2.put("title", "标题");
			json2.put("type", 2);
			json2.put("repository", "EVBETRO");

			String param2 = json2.toJSONString();
			
			String result2 =null;
			try {
				if(BaiduConfig.judgeNet()) {
					BaiduConfig.judgeToken();
					result2 = HttpUtil.post(BaiduConfig.ENTITY_EMOTION, BaiduConfig.ACCESS_TOKEN, param2);
				}else {
					Application.getDialogs().showMessageDialog("请检查网络连接");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			if(result2==null)
				return null;
			JSONObject resultJson2 = JSONObject.parseObject(result2);
			JSONArray array = resultJson2.getJSONArray("items");

			// 看是否有该实体
			if (array != null) {
				String str = null;
				for (int i = 0; i < array.size(); i++) {
					str = array.getJSONObject(i).getString("entity");
					if (str != null) {
						if (str.equals(entityName)) {
							double pos = array.getJSONObject(i).getDoubleValue("pval_pos");
							double neg = array.getJSONObject(i).getDoubleValue("pval_neg");
							valueList.add(pos);
							valueList.add(neg);
						}
					}
				}
				//valueList>0说明找到该实体，直接返回结果
				if(valueList.size()>0) {
					if(valueList.get(0)>0&&valueList.get(1)>0)
						return valueList;
				}
			}
		}
		return null;
	}
	
	/**
	 * 删除曾经添加进去的实体名字
	 */
	public static void deleteEntity() {
		JSONObject json = new JSONObject();

		json.put("repository", "EVBETRO");

		String url = "https://aip.baidubce.com/rpc/2.0/nlp/v1/entity_level_sentiment/query?charset=UTF-8&access_token=" + "YOUR_ACCESS_TOKEN";

		String param = json.toJSONString();
		String result=null;
		try {
			if(BaiduConfig.judgeNet()) {
				BaiduConfig.judgeToken();
				 result = HttpUtil.post(BaiduConfig.ALL_ENTITY, BaiduConfig.ACCESS_TOKEN, param);
			}else {
				Application.getDialogs().showMessageDialog("请检查网络连接");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if(result==null)
			return;
		JSONObject resultJson = JSONObject.parseObject(result);
		JSONArray entityArray = resultJson.getJSONArray("entities");

		JSONObject json2 = new JSONObject();

		json2.put("repository", "EVBETRO");

		json2.put("entities", entityArray);

		String url2 = "https://aip.baidubce.com/rpc/2.0/nlp/v1/entity_level_sentiment/delete?charset=UTF-8&access_token=" + "YOUR_ACCESS_TOKEN";

		String param2 = json2.toJSONString();
		try {
			if(BaiduConfig.judgeNet()) {
				HttpUtil.post(BaiduConfig.DELETE_ENTITY, BaiduConfig.ACCESS_TOKEN, param2);
			}else {
				Application.getDialogs().showMessageDialog("请检查网络连接");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static String getDocText() {
		Workbook book = Application.getWorkbooks().getActiveWorkbook();
		Document doc = book.getDocuments().getActiveDocument();
		String docText = "";
		docText = doc.getText();
		return docText;
	}
	
	public static int getWordCount() {
		Workbook book = Application.getWorkbooks().getActiveWorkbook();
		Document doc = book.getDocuments().getActiveDocument();
		WordCount wc = doc.getWordCount(false);
		int wordCount = wc.getWordCount();
		return wordCount;
	}
	
	public static long getCharCount() {
		Workbook book = Application.getWorkbooks().getActiveWorkbook();
		Document doc = book.getDocuments().getActiveDocument();
		WordCount wc = doc.getWordCount(false);
		long charCount = wc.getCharacterCount();
		return charCount;
	}
	
}
