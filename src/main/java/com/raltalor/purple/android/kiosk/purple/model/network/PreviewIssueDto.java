package com.raltalor.purple.android.kiosk.purple.model.network;

/** The preview element of an issue in kiosk.xml. */
public class PreviewIssueDto extends BaseIssueDto {

    /**
     * Null until set; it is the only field beyond BaseIssueDto.
     */
    private String nodeId;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(final String nodeId) {
        this.nodeId = nodeId;
    }
}
