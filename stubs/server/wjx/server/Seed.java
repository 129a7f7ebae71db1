// Stand-in for the school backend's database: the records of seed.json, read with Gson and then
// changed in memory by what the app posts. Field names follow seed.json.
package wjx.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {
    School school;
    List<Named> grades = new ArrayList<>();
    List<Clazz> classes = new ArrayList<>();
    List<Named> courses = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    List<Student> students = new ArrayList<>();
    List<Parent> parents = new ArrayList<>();
    List<Lesson> timetable = new ArrayList<>();
    List<Exam> exams = new ArrayList<>();
    List<AttendanceType> attendancetypes = new ArrayList<>();
    List<Attendance> attendance = new ArrayList<>();
    List<FamilyNumber> familynumbers = new ArrayList<>();
    List<FaqType> faqtypes = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<LostChild> lostchildren = new ArrayList<>();
    LinkedHashMap<String, List<String>> commentmodel = new LinkedHashMap<>();
    LinkedHashMap<String, String> videos = new LinkedHashMap<>();
    LinkedHashMap<String, String> pages = new LinkedHashMap<>();
    Version version;
    /** The banner of each parent's page by type (1 homework, 2 notice, 3 score, 4 comment): img, url. */
    LinkedHashMap<String, Map<String, String>> advertisements = new LinkedHashMap<>();

    static class School {
        String id, name, tel, siteurl;
        int mallstatus;
        boolean electronclass;
        List<Map<String, String>> logoarr = new ArrayList<>();
        List<Map<String, String>> remenjingxuan = new ArrayList<>();
    }

    static class Named {
        String id, name;
    }

    static class Clazz {
        String id, gradeid, name;
    }

    static class Teacher {
        String id, mobile, password, name, gender;
        List<String> classes = new ArrayList<>();
        List<String> courses = new ArrayList<>();
    }

    static class Student {
        String id, name, gender, idcard, classid, imei, devicetel, devicemodel;
        int devicetype;
        /** The device's service provider on the GPS platform (null: the platform's default). */
        GpsHistory.Provider provider;
    }

    static class Parent {
        String id, mobile, password, name, addedby;
        List<String> children = new ArrayList<>();
        /** The owners that bound this existing account to their children (it stays theirs to unbind). */
        List<String> boundby = new ArrayList<>();
    }

    static class Lesson {
        String classid, courseid;
        int week, lesson;
    }

    static class Exam {
        String id, classid, teacherid, title, create;
        List<Score> scores = new ArrayList<>();
        List<Picture> pictures = new ArrayList<>();
    }

    static class Score {
        String studentid, courseid, score;
    }

    static class Picture {
        String courseid, image;
    }

    static class AttendanceType {
        String type, name;
    }

    /** A face/card record; the seed gives its day as days before today and a clock time. */
    static class Attendance {
        String studentid, teacherid, type, inout, time, imgurl, clock;
        int daysago;
    }

    static class FamilyNumber {
        String imei, name, number;
    }

    static class FaqType {
        String id, title, detail;
    }

    static class Question {
        String id, fid, title, detail;
    }

    static class Product {
        String id, name, content, unitname, thumb, cover, image1, image2, image3, desc;
        int price;
        List<Map<String, String>> sub = new ArrayList<>();
    }

    static class Order {
        int id;
        String parentid, studentid, productid, create;
        int fee, paytype, paystatus;
    }

    static class LostChild {
        int id;
        String url;
    }

    static class Version {
        String number, status, url;
    }
}
