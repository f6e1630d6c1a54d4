/*
 * Serializable record of four public strings describing one lesson.
 */
package com.work.app.bean;

import java.io.Serializable;

public class Lesson implements Serializable {
    public String classname;
    public String teacher;
    public String zhou;
    public String path;
}
