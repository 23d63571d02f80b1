/*
 * Empty class with no fields or methods of its own.
 */
package com.beltedex.bean;

public class Question {
}
