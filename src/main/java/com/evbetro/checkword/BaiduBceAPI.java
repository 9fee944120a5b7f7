package com.evbetro.checkword;

import application.Application;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class BaiduBceAPI {
 
	public static String system;
	static int numlimit=3333;
	   static  String text;
           static  String text2;
           static int count=0;
           static HashMap<Integer, Word_Entry> result_map = new HashMap<Integer, Word_Entry>();
            static HashMap<Integer, Word_Entry> result_map0 = new HashMap<Integer, Word_Entry>();
           static JSONObject resultJson = new JSONObject();
	public static Map<Integer, List<ErrorInfo>> init(String word ,Document document){
		
			word = word.replace("\u0002", " ").replace("\u000b", " ");
			return AccurateBasic.accurateBasic(document);

			
	}
	
	  private static void createhashmapresult( String text) {
	        JSONObject result =null;
	           System.out.println("result" + result);
	           int error_num = result.getInteger("error_num");
	           if (error_num == 0) {
	               System.out.println("no error");

	           } else {
	        	   
	        	   
	        	   JSONArray output= (JSONArray) result.get("output");
	        	   
	        	   for (Object object : output) {
	        		      JSONObject outObj = (JSONObject) object;
		        	  try {
		        		    JSONArray details= (JSONArray) outObj.get("details");
		        	 
		        	for (Object object1 : details) {
		        		  JSONObject de = (JSONObject)object1;
		        	        //句子原文
		        	        Object sentence  = de.get("sentence");
		        	        												
							//句子id(表示在目前第几句中)
		        	        Object sentence_id = de.get("sentence_id");
		        	        //句子矫正后的结果
		        	        Object sentence_fixed = de.get("sentence_fixed");
		        	        JSONObject fmObj = (JSONObject) object1;
		        	        JSONArray fm =(JSONArray) fmObj.get("fragments");
		        	        for (Object object2 : fm) {

		        	        	  JSONObject de2 = (JSONObject)object2;
		        	            //原始错误片段
		        	            Object frag_ori = de2.get("frag_ori");
		        	            //错误片段矫正后的结果
		        	            Object frag_fixed  = de2.get("frag_fixed");
		        	            //原始错误片段起始位置(表示在平时所在句子中)
		        	            Object offset = de2.get("offset");
		        	            //原始错误片段起始位置(表示在所有句子中的位置)
		        	            Object cont_offset = de2.get("cont_offset");
		        	            //错误类型
		        	            Object type = de2.get("type");
		        	            //矫正操作符
		        	            Object operation = de2.get("operation");

		        	            Word_Entry we =new Word_Entry(frag_ori.toString(), frag_fixed.toString(), sentence.toString(), sentence_fixed.toString(), type.toString(), operation.toString(), offset.toString(), cont_offset.toString(),sentence_id.toString());
		        	           result_map.put(count, we);
		        	           count++;
		        	            
		        	        }
					}
	        	        
	        	        
	              
	        	  } catch (Exception e) {
					//do nothning
				}
	        	  
	           }
	           }
		
	     
	}
	    private static HashMap<Integer, Word_Entry> sortMapByKey(HashMap<Integer, Word_Entry> result_map2) {

			Set<Map.Entry<Integer, Word_Entry>> mapEntries = result_map2.entrySet();
			for (Map.Entry en : mapEntries) {
			}

			List<Map.Entry<Integer, Word_Entry>> aList = new LinkedList<Map.Entry<Integer, Word_Entry>>(mapEntries);

			Collections.sort(aList, new Comparator<Map.Entry<Integer, Word_Entry>>() {
				@Override
				public int compare(Map.Entry<Integer, Word_Entry> ele1, Map.Entry<Integer, Word_Entry> ele2) {
					int a = Integer.parseInt(ele1.getKey() + "");
					int b = Integer.parseInt(ele2.getKey() + "");
					if (a > b)
						return 1;
					else if (a == b)
						return 0;
					else if (a < b)
						return -1;
					return 0;
				}
			});
			HashMap<Integer, Word_Entry> aMap2 = new LinkedHashMap<Integer, Word_Entry>();
			for (Map.Entry<Integer, Word_Entry> entry : aList)
				aMap2.put(entry.getKey(), entry.getValue());

			return aMap2;

		}
	public static JSONArray createParamJson(String word) throws Exception{
		JSONArray result = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		JSONArray contentArr = createContentArr(word);
		if(contentArr.size() > 50){
			int num = contentArr.size() / 50;
			boolean flag = (contentArr.size()%50) != 0;
			if(flag){num++;}
			for (int i = 0; i < num; i++) {
				jsonObject=new JSONObject();
				jsonObject.put("action", "text_correction");
				jsonObject.put("user_id", "008866");
				jsonObject.put("web_version", "v1.0");
				jsonObject.put("source", "word");
				jsonObject.put("type", 1);
				if (Application.getOS()==0) {
					system = "windows";
				} else if(Application.getOS()==1) {
					system = "Linux";
				}else if(Application.getOS()==2) {
					system = "Mac";
				}
				jsonObject.put("system", system);
				List<Object> json = new ArrayList<Object>();
	        if (i !=num -1) {	
	        	 json = contentArr.subList(i*50, (i+1)*50);
	        }else {
	        	 json = contentArr.subList(i*50, contentArr.size());
			}
	         jsonObject.put("data", json.toArray());
	         result.add(jsonObject);
			}
		}else {
			jsonObject.put("action", "text_correction");
			jsonObject.put("user_id", "008866");
			jsonObject.put("web_version", "v1.0");
			jsonObject.put("source", "word");
			jsonObject.put("type", 1);
			if (Application.getOS()==0) {
				system = "windows";
			} else if(Application.getOS()==1) {
				system = "Linux";
			}else if(Application.getOS()==2) {
				system = "Mac";
			}
			jsonObject.put("system", system);
			if(null != contentArr && contentArr.size() > 0){
				jsonObject.put("data", contentArr);
				result.add(jsonObject);
			}
		}
		return result;
	}
	
	public static List<TextRange> createParamJson(TextRange[] senetences,JSONArray result) throws Exception{
		JSONObject jsonObject = new JSONObject();
		JSONArray contentArr = new JSONArray();
		List<TextRange> allSentences = new ArrayList<TextRange>();
		jsonObject.put("action", "text_correction");
		jsonObject.put("user_id", "008866");
		jsonObject.put("web_version", "v1.0");
		jsonObject.put("source", "word");
		jsonObject.put("type", 1);
		if (Application.getOS()==0) {
			system = "windows";
		} else if(Application.getOS()==1) {
			system = "Linux";
		}else if(Application.getOS()==2) {
			system = "Mac";
		}
		jsonObject.put("system", system);
		if(senetences.length > 10){
			//分组
			int num =  senetences.length / 50;
			int remainder = senetences.length%50;
				if(remainder != 0)++num;
			for(int i = 0; i < num; i++){
				JSONObject obj = new JSONObject();
				obj.putAll(jsonObject);
				contentArr = new JSONArray();
				int size = 50;
				if(i==(num-1)) {
					if(remainder!=0) {
						size = remainder;
					}
				}
				for (int n = 0; n < size; n++) {
					TextRange sentence = senetences[i*50+n];
					JSONObject contentObj = new JSONObject();
					contentObj.put("content", StringUtils.strip(sentence.getText(), "\n"));
					contentArr.add(contentObj);
					allSentences.add(sentence);
				}
				obj.put("data", contentArr);
				result.add(obj);
			}
		}else{
			for (TextRange sentence : senetences) {
				System.out.println("---uuuu---------"+sentence);
				JSONObject contentObj = new JSONObject();
				contentObj.put("content", StringUtils.strip(sentence.getText(), "\n"));
				contentArr.add(contentObj);
				allSentences.add(sentence);
			}
			jsonObject.put("data", contentArr);
			result.add(jsonObject);
		}
		return allSentences;
	}
	
	public static JSONArray createContentArr(String word) throws Exception{
		JSONArray jsonArr = new JSONArray();
		// 根据（。，！，？，空格）进行分割
		String[] sentences = splitSentences(word);
		for (String s : sentences) {
			JSONObject contentJson = new JSONObject();
			s = StringUtils.strip(s, "\n");
			contentJson.put("content", s);
			jsonArr.add(contentJson);
		}
		return jsonArr;
	}
	
	public static String sendPost(String url,JSONObject param) throws IOException{    
        PrintWriter out = null;    
        BufferedReader in = null;    
        String result="";    
        URL httpurl=new URL(url);    
        HttpURLConnection httpConn=(HttpURLConnection)httpurl.openConnection();  
        httpConn.setRequestProperty("Charset", "GBK");
        httpConn.setRequestProperty("accept","*/*");  
        httpConn.setRequestProperty("connection", "Keep-Alive");    
        httpConn.setDoOutput(true);    
        httpConn.setDoInput(true);    
        out = new PrintWriter(httpConn.getOutputStream());    
        StringBuilder sb=new StringBuilder();  
        out.print(param);    
        out.flush();    
        in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
        String line;    
        while ((line = in.readLine()) != null) {    
	        result+=line; 
        } 
        if(out!=null){    
            out.close();    
        }    
        if(in!=null){    
            in.close();    
        }   
    return result;     
	}
		static class miTM implements javax.net.ssl.TrustManager,    
		javax.net.ssl.X509TrustManager { 
		private static javax.net.ssl.X509TrustManager platformTrustManager()
		throws java.security.cert.CertificateException {
		try {
		javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory
				.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((java.security.KeyStore) null);
		for (javax.net.ssl.TrustManager tm : tmf.getTrustManagers()) {
		if (tm instanceof javax.net.ssl.X509TrustManager) {
		return (javax.net.ssl.X509TrustManager) tm;
		}
		}
		} catch (java.security.GeneralSecurityException e) {
		throw new java.security.cert.CertificateException(e);
		}
		throw new java.security.cert.CertificateException("No X509TrustManager available");
		}
		public X509Certificate[] getAcceptedIssuers() {    
		try {
		return platformTrustManager().getAcceptedIssuers();
		} catch (java.security.cert.CertificateException e) {
		return new X509Certificate[0];
		}
		}    
		public boolean isServerTrusted(    
		java.security.cert.X509Certificate[] certs) {    
		if (certs == null || certs.length == 0) {
		return false;
		}
		try {
		platformTrustManager().checkServerTrusted(certs, certs[0].getPublicKey().getAlgorithm());
		return true;
		} catch (java.security.cert.CertificateException e) {
		return false;
		}
		}    
		public boolean isClientTrusted(    
		java.security.cert.X509Certificate[] certs) {    
		if (certs == null || certs.length == 0) {
		return false;
		}
		try {
		platformTrustManager().checkClientTrusted(certs, certs[0].getPublicKey().getAlgorithm());
		return true;
		} catch (java.security.cert.CertificateException e) {
		return false;
		}
		}    
		public void checkServerTrusted(    
		java.security.cert.X509Certificate[] certs, String authType)    
		throws java.security.cert.CertificateException {    
		platformTrustManager().checkServerTrusted(certs, authType);
		}    
		public void checkClientTrusted(    
		java.security.cert.X509Certificate[] certs, String authType)    
		throws java.security.cert.CertificateException {    
		platformTrustManager().checkClientTrusted(certs, authType);
		}    
		 }  
	private static String[] splitSentences(String text) {
		Pattern p = Pattern.compile("[。？！\\s]");// 按。？！空格切
		Matcher m = p.matcher(text);
		String[] sentences = p.split(text);
		if (sentences.length > 0) {
			for (int count = 0; count < sentences.length; count++) {
				if (m.find()) {
					sentences[count] += m.group();
				}
			}
		}
		return sentences;
	}
}
