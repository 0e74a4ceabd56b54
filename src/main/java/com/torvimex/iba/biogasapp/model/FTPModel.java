/*
 * Holds FTP connection settings and an environment name; nothing in this class assigns them, so
 * they stay null or 0 unless filled elsewhere.
 */
package com.torvimex.iba.biogasapp.model;

//FTP Model
public class FTPModel
{
    //declaration
    private int SOFTId;
    private String FTP, UID, PWD, ENVIRONMENT;


//getter

    public String getENVIRONMENT() {
        return ENVIRONMENT;
    }

    public String getFTP() {
        return FTP;
    }

    public String getPWD() {
        return PWD;
    }

    public int getSOFTId() {
        return SOFTId;
    }

    public String getUID() {
        return UID;
    }
}
