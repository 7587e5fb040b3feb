/*
 * Reads a whole text file as one string and splits it on commas into a fixed-size list; empty
 * fields and surrounding whitespace are kept.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Arrays;
import java.util.List;

public class WordList {


    private List<String> myWordList;


    public WordList(FileHandle fileHandle) {
        fileHandle = Gdx.files.internal(fileHandle.path());
        String string = fileHandle.readString();
        String[] words = string.split(",");
        myWordList = Arrays.asList(words);
    }

    public List<String> getWordList() {
        return myWordList;
    }
}
