/*
 * Process-wide, lazily created list of entries, each tagged with an id and carrying an optional
 * payload object. Ids need not be unique: addElement always appends, getElement returns the first
 * match in insertion order, and deleteElement removes every match.
 */
package com.evvidor.flink.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SavedElements {

    private static SavedElements instance = null;
    private List<SavedElement> savedElements = new ArrayList<>();

    private SavedElements() {
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static SavedElements getInstance() {
        if (instance == null) {
            instance = new SavedElements();
        }
        return instance;
    }

    public void addElement( String id ) {
        SavedElement element = new SavedElement();
        element.id = id;
        getInstance().savedElements.add( element );
    }

    public void addElement( String id,Object obj  ) {
        SavedElement element = new SavedElement();
        element.id = id;
        element.obj = obj;
        getInstance().savedElements.add( element );
    }

    /**
     * Scans linearly and returns null when no entry has this id.
     */
    public SavedElement getElement( String id ) {
        SavedElement findElement = new SavedElement();
        findElement.id = id;

        if (getInstance().savedElements.size() > 0) {
            for (SavedElement element : getInstance().savedElements) {
                if (element.id.equals(id)) {
                    return element;
                }
            }
        }
        return null;
    }

    public void deleteElement( String id ) {
        SavedElement deleteElement = new SavedElement();
        deleteElement.id = id;

        if (getInstance().savedElements.size() > 0) {
            Iterator<SavedElement> iterator = getInstance().savedElements.iterator();
            while (iterator.hasNext()) {
                SavedElement element = iterator.next();
                if (element.id.equals(id)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Empties the store by putting a new list in place of the old one.
     */
    public void deleteElements( ) {
        savedElements = new ArrayList<>();
    }

    /**
     * An inner, non-static class, so an entry can only be created through a SavedElements instance
     * and keeps a reference to it.
     */
    public class SavedElement
    {
        public String id;
        public Object obj;
    }


}
