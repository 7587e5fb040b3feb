/*
 * Plugs WordList into libGDX's AssetManager. loadAsync builds the list off the render thread and
 * keeps it in a field, and loadSync returns that same instance. Because the field is shared by the
 * loader, the pair relies on the manager calling loadSync for the same file right after loadAsync.
 * No dependencies are declared.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class WordListLoader extends AsynchronousAssetLoader<WordList, WordListLoader.WordListParameter> {

    WordList wordList;

    public WordListLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, WordListParameter parameter) {
        wordList = null;
        wordList = new WordList(file);
    }

    @Override
    public WordList loadSync(AssetManager manager, String fileName, FileHandle file, WordListParameter parameter) {
        return wordList;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, WordListParameter parameter) {
        return null;
    }

    static public class WordListParameter extends AssetLoaderParameters<WordList> {}
}
