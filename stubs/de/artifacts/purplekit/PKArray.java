// Stand-in for the maker's de.artifacts.purplekit library (not available): the array bean (class "PKArray") whose "data"
// property lists the pages or TOC entries of a pages*.xml / toc*.xml file.
package de.artifacts.purplekit;

import java.util.ArrayList;
import java.util.List;

public class PKArray extends PKObject {

    private List<Object> data = new ArrayList<>();

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }
}
