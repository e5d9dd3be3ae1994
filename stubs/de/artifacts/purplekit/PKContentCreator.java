// Stand-in for the maker's de.artifacts.purplekit library (not available): the tool that made an issue (bean
// "PKCONTENTCREATOR" of toc*.xml): its name and version.
package de.artifacts.purplekit;

public class PKContentCreator extends PKObject {

    private String name;

    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
