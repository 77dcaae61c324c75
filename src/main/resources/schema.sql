-- E3000: tablas de la base de datos (SQL Server) y los datos con que empieza.
-- Los nombres de tablas y columnas son los de las clases de dominio (Hibernate los toma de los campos).
-- Lo ejecuta una sola vez el controlador de la base de datos al crearla.

CREATE TABLE Issuer (
	id INT NOT NULL PRIMARY KEY,
	name NVARCHAR(255),
	rfc NVARCHAR(13),
	street NVARCHAR(255),
	extNumber NVARCHAR(50),
	intNumber NVARCHAR(50),
	suburb NVARCHAR(255),
	postal_code NVARCHAR(10),
	municipality NVARCHAR(255),
	state NVARCHAR(255),
	country NVARCHAR(100),
	email NVARCHAR(255),
	contact NVARCHAR(255),
	telefono NVARCHAR(50),
	fax NVARCHAR(50),
	leyenda NVARCHAR(MAX)
);

CREATE TABLE Certificado (
	id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
	emisor INT NOT NULL,
	certificado VARBINARY(MAX),
	privateKey VARBINARY(MAX),
	password NVARCHAR(255)
);

CREATE TABLE Parametro (
	id INT NOT NULL,
	emisor INT NOT NULL,
	descripcion NVARCHAR(255),
	valor NVARCHAR(MAX),
	CONSTRAINT PK_Parametro PRIMARY KEY (id, emisor)
);

CREATE TABLE TipoDocumento (
	id INT NOT NULL PRIMARY KEY,
	descripcion NVARCHAR(100) NOT NULL
);

CREATE TABLE Serie (
	id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
	emisor INT NOT NULL,
	serie NVARCHAR(25) NOT NULL,
	tipocfd INT NULL REFERENCES TipoDocumento(id),
	calle NVARCHAR(255),
	numExterior NVARCHAR(50),
	numInterior NVARCHAR(50),
	colonia NVARCHAR(255),
	localidad NVARCHAR(255),
	referencia NVARCHAR(255),
	municipio NVARCHAR(255),
	estado NVARCHAR(255),
	pais NVARCHAR(100),
	cp NVARCHAR(10)
);

CREATE TABLE Usuario (
	id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
	nombre NVARCHAR(255),
	usuario NVARCHAR(50) NOT NULL UNIQUE,
	password NVARCHAR(100),
	perfil NVARCHAR(20),
	series NVARCHAR(MAX)
);

CREATE TABLE Category (
	id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
	name NVARCHAR(100),
	color INT,
	active BIT NOT NULL DEFAULT 1
);

CREATE TABLE Client (
	id NVARCHAR(50) NOT NULL PRIMARY KEY,
	name NVARCHAR(255),
	rfc NVARCHAR(13),
	street NVARCHAR(255),
	ext_number NVARCHAR(50),
	int_number NVARCHAR(50),
	suburb NVARCHAR(255),
	postal_code NVARCHAR(10),
	municipality NVARCHAR(255),
	state NVARCHAR(255),
	country NVARCHAR(100),
	email NVARCHAR(255),
	phone NVARCHAR(50),
	contacto NVARCHAR(255),
	observations NVARCHAR(MAX),
	diasPagare NVARCHAR(10),
	digitos NVARCHAR(10)
);

-- Facturas que registra el conector. folio: numero (el filtro de folios compara numeros).
-- date: milisegundos desde 1970. state: 2 error, 3 autorizada, 4 guardada, 5 cancelada.
-- enviado: S/N. cancelado: codigo de cancelacion (N, C, A, X, E, R).
CREATE TABLE Invoice (
	folioErp NVARCHAR(50) NOT NULL PRIMARY KEY,
	emisor INT NOT NULL,
	serie NVARCHAR(25),
	folio BIGINT,
	uuid NVARCHAR(36),
	date BIGINT,
	state INT,
	enviado NVARCHAR(1) DEFAULT 'N',
	cancelado NVARCHAR(1),
	importe DECIMAL(30,6),
	moneda NVARCHAR(10),
	clientName NVARCHAR(255),
	clientRfc NVARCHAR(13),
	documentName NVARCHAR(100),
	xmlName NVARCHAR(255),
	observations NVARCHAR(MAX),
	category INT NULL REFERENCES Category(id) ON DELETE SET NULL
);

CREATE INDEX IX_Invoice_emisor_date ON Invoice (emisor, date);

-- PDF, XML y acuse de cancelacion de una factura, cuando se guardan en la base de datos.
CREATE TABLE InvoiceExtra (
	id NVARCHAR(50) NOT NULL PRIMARY KEY,
	pdf VARBINARY(MAX),
	xml NVARCHAR(MAX),
	xmlCanceled NVARCHAR(MAX)
);

CREATE TABLE Cotizaciones (
	folioErp NVARCHAR(50) NOT NULL PRIMARY KEY,
	es NVARCHAR(50),
	formato NVARCHAR(100)
);

CREATE TABLE Template (
	formato NVARCHAR(100) NOT NULL PRIMARY KEY,
	plantilla NVARCHAR(MAX),
	vistaPrevia VARBINARY(MAX),
	checksum NVARCHAR(32)
);

-- Datos iniciales: el primer administrador y los tipos de documento.
INSERT INTO Usuario (nombre, usuario, password, perfil, series)
	VALUES (N'Administrador', N'admin', N'admin', N'Administrador', N'');

INSERT INTO TipoDocumento (id, descripcion) VALUES (1, N'Factura');
INSERT INTO TipoDocumento (id, descripcion) VALUES (2, N'Nota de Crédito');
INSERT INTO TipoDocumento (id, descripcion) VALUES (3, N'Nota de Cargo');
INSERT INTO TipoDocumento (id, descripcion) VALUES (4, N'Recibo de Honorarios');
