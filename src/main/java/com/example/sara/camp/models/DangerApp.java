/*
 * Describes one package by its name and path, with a boolean flag named Pervent. The only
 * constructor needs all three values, and the setters can change each one later.
 */
package com.example.sara.camp.models;

public class DangerApp {
    private String PackageName;
    private String Path;
    private boolean Pervent;

    public DangerApp(String packageName, String path, boolean pervent) {
        PackageName = packageName;
        Path = path;
        Pervent = pervent;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public boolean isPervent() {
        return Pervent;
    }

    public void setPervent(boolean pervent) {
        Pervent = pervent;
    }
}
