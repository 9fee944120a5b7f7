/* Stand-in for the Windows COM bridge's Dispatch (COM cannot be had here): written from the plug-in's calls.
 * Only the speech voice the plug-in uses exists (SAPI.SpVoice, its voice list and voice tokens). Speak(text) is
 * synchronous like SAPI's default: it records the text in SPOKEN and takes a time proportional to its length
 * (slower for a lower Rate); an interrupt does not cut the sentence short. Any other member fails as COM would. */
package com.jacob.com;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dispatch {
    /** 朗读过的句子，按朗读顺序 */
    public static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<>());
    /** 每个字符的朗读时长（毫秒，语速 0 时） */
    public static volatile long MILLIS_PER_CHAR = 10;
    private static final String[] VOICES = {"Chinese (Simplified) voice", "English (United States) voice"};

    final String kind;
    final Map<String, Object> properties;

    Dispatch(String kind, Map<String, Object> properties) {
        this.kind = kind;
        this.properties = properties;
    }

    protected Dispatch(Dispatch d) {
        this(d.kind, d.properties);
    }

    /** 按程序标识创建 COM 对象：只有 SAPI.SpVoice */
    protected Dispatch(String progId) {
        if (!"SAPI.SpVoice".equalsIgnoreCase(progId)) {
            throw new IllegalStateException("Can't co-create object: " + progId);
        }
        kind = "SpVoice";
        properties = new HashMap<>();
        properties.put("Volume", 100);
        properties.put("Rate", 0);
        properties.put("Voice", token(0));
    }

    public static Variant get(Dispatch d, String name) {
        if (!d.properties.containsKey(name)) {
            throw new IllegalStateException("Can't map name to dispid: " + name);
        }
        return new Variant(d.properties.get(name));
    }

    public static void put(Dispatch d, String name, Object value) {
        get(d, name);
        d.properties.put(name, new Variant(value).value);
    }

    private static Dispatch token(int i) {
        Map<String, Object> p = new HashMap<>();
        p.put("Description", VOICES[i]);
        return new Dispatch("SpObjectToken", p);
    }

    public static Variant call(Dispatch d, String name, Object... args) {
        if ("SpVoice".equals(d.kind) && "Speak".equalsIgnoreCase(name) && args.length >= 1) {
            speak(d, String.valueOf(new Variant(args[0]).value));
            return new Variant(0);
        }
        if ("SpVoice".equals(d.kind) && "GetVoices".equalsIgnoreCase(name)) {
            return new Variant(new Dispatch("ISpeechObjectTokens", new HashMap<>()));
        }
        if ("ISpeechObjectTokens".equals(d.kind) && "Item".equalsIgnoreCase(name) && args.length == 1) {
            int i = Integer.parseInt(String.valueOf(new Variant(args[0]).value));
            if (i < 0 || i >= VOICES.length) {
                throw new IllegalStateException("Item: index out of range " + i);
            }
            return new Variant(token(i));
        }
        if ("SpObjectToken".equals(d.kind) && "GetDescription".equalsIgnoreCase(name)) {
            return new Variant(d.properties.get("Description"));
        }
        // Every failure here throws IllegalStateException, whereas Jacob throws ComFailException,
        // so code catching ComException misses these.
        throw new IllegalStateException("Invoke of: " + name + " Description: Unknown name.");
    }

    private static void speak(Dispatch voice, String text) {
        SPOKEN.add(text);
        int rate = Integer.parseInt(String.valueOf(voice.properties.get("Rate")));
        long end = System.currentTimeMillis() + (long) (text.length() * MILLIS_PER_CHAR * Math.pow(1.1, -rate));
        boolean interrupted = false;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Does nothing in this stub; in Jacob it releases the COM object.
     */
    public void safeRelease() {
    }
}
