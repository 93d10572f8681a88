CREATE TABLE area1 (
  id INT AUTO_INCREMENT PRIMARY KEY,
  keyID VARCHAR(255),
  name VARCHAR(255),
  parentID INT,
  xmin DOUBLE,
  ymin DOUBLE,
  xmax DOUBLE,
  ymax DOUBLE,
  height DOUBLE
);

CREATE TABLE point (
  id INT AUTO_INCREMENT PRIMARY KEY,
  keyID VARCHAR(255),
  lat DOUBLE,
  lon DOUBLE,
  height DOUBLE,
  refID INT,
  ownerID INT
);

CREATE TABLE device (
  id INT AUTO_INCREMENT PRIMARY KEY,
  keyID VARCHAR(255),
  name VARCHAR(255),
  angle DOUBLE,
  relateAreaID1 INT,
  relateAreaID2 INT,
  lat DOUBLE,
  lon DOUBLE,
  height DOUBLE
);
