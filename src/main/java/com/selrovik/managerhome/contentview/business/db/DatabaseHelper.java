/*
 * Creates the local SQLite database coverhome.db with five tables (client, users, manager,
 * transactions and house), each keyed by an autoincrement _id and otherwise holding text columns.
 * All access goes through one lazily created helper instance.
 */
package com.selrovik.managerhome.contentview.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "coverhome.db";
	private static final int VERSION = 1;
	private static DatabaseHelper instance = null;

	/**
	 * The first call creates the helper with the given context; every later call returns that same
	 * helper and ignores its argument.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so
		// editing these statements leaves databases already on a device with their old schema.
		db.execSQL("create table client(_id integer primary key autoincrement,name varchar(20),phonenumber varchar,source varchar,address varchar,price varchar,type varchar,area varchar,requirements varchar);");
		db.execSQL("create table users(_id integer primary key autoincrement,name varchar(20),id varchar,role varchar,city varchar,company varchar,store varchar);");
		db.execSQL("create table manager(_id integer primary key autoincrement,name varchar(20),phonenumber VARCHAR);");
		db.execSQL("CREATE TABLE transactions(_id integer primary key autoincrement,state varchar,housename varchar,price varchar,time varchar,clientname varchar,clientnumber varchar, url VARCHAR, phonenumber VARCHAR);");
		db.execSQL("create table house(_id integer primary key autoincrement,name varchar,levelprice varchar,times varchar,address varchar,url varchar,phonenumber varchar);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
