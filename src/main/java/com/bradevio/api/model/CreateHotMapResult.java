/*
 * Creation response: the inherited status fields plus a map id.
 */
package com.bradevio.api.model;

public class CreateHotMapResult extends BaseModel {

    public String mapId;

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getMapId() {
        return mapId;
    }
}
