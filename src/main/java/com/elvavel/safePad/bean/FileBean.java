/*
 * Serializable holder of a file id and path. It declares no serialVersionUID, so changing its
 * fields changes the computed one and breaks reading earlier serialized instances.
 */
package com.elvavel.safePad.bean;

import java.io.Serializable;

public class FileBean implements Serializable {

    private String id;
    private String filePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
