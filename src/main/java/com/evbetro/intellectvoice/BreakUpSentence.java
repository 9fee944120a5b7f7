/*
 * Splits text on ASCII and full-width punctuation, optionally re-attaching each separator to its
 * piece, merges short neighbouring pieces into chunks of at most ten characters, and finds the
 * first Chinese character in a string. The methods are static and independent; limitNumber accepts
 * the array splitSentence returns.
 */
package com.evbetro.intellectvoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BreakUpSentence {
	
	/**
	 * Character class of split points: ASCII comma, period, question and exclamation marks, plus
	 * full-width comma, full stop, enumeration comma and exclamation mark.
	 */
	private final static String SEPARATOR_REGEX = "[,.?!，。、！]";
	
	private final static Integer SIZE = 10;

	/**
	 * 根据分割符拆分句子
	 * 
	 * @param word
	 */
	public static String[] splitSentence(String word, boolean isContainSeparator) {
		Pattern p = Pattern.compile(SEPARATOR_REGEX);
		Matcher m = p.matcher(word);
		System.out.println(word);
		String[] words =p.split(word);
		if(false==isContainSeparator) {
			System.out.println("拆分句子----------------");
			Arrays.stream(words).forEach(System.out::println);
			return words;
		}
		// The matcher walks the separators left to right, so piece n gets the n-th separator:
		// "a,b" yields "a," and "b", since the last piece has no separator after it. Trailing
		// empty pieces are already dropped by split.
		if (words.length > 0) {
			for (int count = 0; count < words.length; count++) {
				if (m.find()) {
					words[count] += m.group();
				}
			}
		}
		System.out.println("保留分隔符----------------");
		Arrays.stream(words).forEach(System.out::println);
		return words;
	}

	/**
	 * 将字数较少的相邻分句合并
	 * 
	 * @param words
	 */
	public static List limitNumber(String[] words) {

		List<String> wordList = new ArrayList<String>();
		for (int i = 0, wordsLength = words.length; i < wordsLength; i++) {
			String word = words[i];
			int length = word.length();
			// 如果当前长度不小于十，直接列入list
			if (length >= SIZE) {
				wordList.add(word);
			} else {
				// 超出范围，直接添加最后一句话，返回list
				if ((i + 1) >= words.length) {
					wordList.add(word);
					break;
				}
				// 下一句话
				String nextWord = words[i + 1];
				// 下一句话长度
				int nextLength = nextWord.length();
				// Only two neighbours ever merge. For example, "ab" (2) plus "cdefg" (5) gives
				// "abcdefg" (7, which is at most 10), and i skips the partner, while 6 plus 6 is
				// 12, so both pieces stay separate.
				int totalLength = length + nextLength;
				if (totalLength <= SIZE) {
					wordList.add(word + nextWord);
					i = i + 1;
				} else {
					wordList.add(word);
				}
			}
		}
		return wordList;
	}

	/**
	 * 判断字符串中是否有汉字
	 * 
	 * @param str
	 * @return <ul>
	 *         <li>返回-1则表示字符串为空或不含汉字。
	 *         <li>返回第一个汉字索引
	 *         </ul>
	 */
	public static int isContainsChinese(String str) {
		if (str == null || str.length() == 0) {
			return -1;
		}
		String PATTERN = "[\\u4E00-\\u9FA5]";
		Pattern p = Pattern.compile(PATTERN);
		Matcher m = p.matcher(str);
		// Returns the index of the first character in U+4E00 to U+9FA5; for example, "ab中" gives
		// 2.
		if (m.find()) {
			return m.start();
		}
		return -1;
	}
}
