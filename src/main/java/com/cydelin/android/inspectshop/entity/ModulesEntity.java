/*
 * Module id and name that can be passed between Android components as a Parcelable and can also be
 * Java-serialized. writeToParcel writes the two strings, the package-private constructor reads
 * them back, and CREATOR lets Android build single instances and arrays from a Parcel.
 */
package com.cydelin.android.inspectshop.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ModulesEntity implements Parcelable, Serializable{
    
    private static final long serialVersionUID = 1L;

    public ModulesEntity() {
    } 
    private String moduleId;
    private String moduleName; 

    /**
     * Reads in the same order writeToParcel writes, id then name; if either side's order changed,
     * the name would land in moduleId.
     */
    ModulesEntity(Parcel in) {
        moduleId=in.readString();
        moduleName=in.readString(); 
    }
    /**
     * @return Returns the moduleId.
     */
    public String getModuleId() {
        return moduleId;
    }
    /**
     * @param moduleId The moduleId to set.
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
    /**
     * @return Returns the moduleName.
     */
    public String getModuleName() {
        return moduleName;
    }
    /**
     * @param moduleName The moduleName to set.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
    
    @Override
    public int describeContents() { 
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleId);
        dest.writeString(moduleName);
    }
    

    /** 回调接口 */
    public static final Parcelable.Creator<ModulesEntity> CREATOR = new Creator<ModulesEntity>() {  
        @Override  
        public ModulesEntity createFromParcel(Parcel source) {
            return new ModulesEntity(source);  
        } 
        @Override  
        public ModulesEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new ModulesEntity[size];  
        }   
    };
    
     
}
