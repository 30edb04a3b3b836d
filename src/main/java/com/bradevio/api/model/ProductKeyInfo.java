package com.bradevio.api.model;

/**
 * Model Class
 */
public class ProductKeyInfo extends BaseModel{

}
