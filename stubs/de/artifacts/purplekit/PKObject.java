// Stand-in for the maker's de.artifacts.purplekit library (not available): base of the beans that PKBeanFactory reads
// from pages*.xml / toc*.xml; a bean with an id gets it set as its "id" property.
package de.artifacts.purplekit;

public class PKObject {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
