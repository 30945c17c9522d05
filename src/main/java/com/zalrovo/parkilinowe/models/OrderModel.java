package com.zalrovo.parkilinowe.models;

public class OrderModel {
}
